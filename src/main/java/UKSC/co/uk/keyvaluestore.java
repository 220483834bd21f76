/*
 * Keeps a map from string keys to byte arrays in memory and mirrors all of it to one file by Java
 * serialization, with an int version written ahead of the map. _initialize must run first: it
 * fixes the file and version, and it loads the saved map only when the stored version matches;
 * otherwise the map starts empty. _putencrypted serializes an Object array, encrypts it with
 * AES/CBC under a key derived from the password, and stores the IV followed by the ciphertext.
 * _getencrypted reverses those steps, and every change rewrites the whole file.
 */
package UKSC.co.uk;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class keyvaluestore {
private File _file = null;
private int _version = 0;
private HashMap<String, byte[]> _map = null;

@SuppressWarnings("unchecked")
public String  _initialize(BA _ba,String _dir,String _filename,int _version) throws Exception{
_file = new File(_dir,_filename);
this._version = _version;
_map = new HashMap<String, byte[]>();
if (_file.exists()) {
// If the file exists but is not a readable object stream, the exception leaves _initialize and the
// map stays empty.
try (ObjectInputStream _in = new ObjectInputStream(new FileInputStream(_file))) {
// a store written in another version starts empty
if (_in.readInt()==_version) {
_map = (HashMap<String, byte[]>)(_in.readObject());
 };
 }
 };
return "";
}
public boolean  _containskey(String _key) throws Exception{
return _map.containsKey(_key);
}
public String  _putencrypted(String _key,Object[] _values,String _password) throws Exception{
ByteArrayOutputStream _bytes = new ByteArrayOutputStream();
try (ObjectOutputStream _out = new ObjectOutputStream(_bytes)) {
_out.writeObject(_values);
 }
// Each put draws a fresh random 16-byte IV, the AES block size, so saving the same values twice
// under one password gives different bytes.
byte[] _iv = new byte[16];
new SecureRandom().nextBytes(_iv);
byte[] _data = _cipher(Cipher.ENCRYPT_MODE,_password,_iv).doFinal(_bytes.toByteArray());
// Stored layout is IV then ciphertext: a 30-byte serialized array pads to 32 bytes of ciphertext
// and is stored as 48 bytes.
byte[] _stored = Arrays.copyOf(_iv,16+_data.length);
System.arraycopy(_data,0,_stored,16,_data.length);
_map.put(_key,_stored);
_save();
return "";
}
public Object[]  _getencrypted(String _key,String _password) throws Exception{
byte[] _stored = _map.get(_key);
// The first 16 bytes give back the IV and decryption starts at offset 16; a key that was never put
// makes _stored null and this line throws.
byte[] _data = _cipher(Cipher.DECRYPT_MODE,_password,Arrays.copyOf(_stored,16)).doFinal(_stored,16,_stored.length-16);
try (ObjectInputStream _in = new ObjectInputStream(new ByteArrayInputStream(_data))) {
return (Object[])(_in.readObject());
 }
}
public String  _deleteall() throws Exception{
_map.clear();
_save();
return "";
}
private Cipher _cipher(int _mode,String _password,byte[] _iv) throws Exception{
// The key is the first 16 bytes of the SHA-256 digest of the UTF-8 password, which gives AES-128;
// the same password always yields the same key, so entries still decrypt after a restart.
byte[] _key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(_password.getBytes("UTF8")),16);
Cipher _c = Cipher.getInstance("AES/CBC/PKCS5Padding");
_c.init(_mode,new SecretKeySpec(_key,"AES"),new IvParameterSpec(_iv));
return _c;
}
private void _save() throws Exception{
// The version is written before the map, the same order in which _initialize reads them back.
try (ObjectOutputStream _out = new ObjectOutputStream(new FileOutputStream(_file))) {
_out.writeInt(_version);
_out.writeObject(_map);
 }
}
}
