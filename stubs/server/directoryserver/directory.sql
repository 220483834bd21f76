-- Schema and sample rows of the directory server stand-in (H2 in MySQL mode).
-- Passwords are SHA-256(password + salt) as "hash:salt", or a bare SHA-256(password):
-- alice / secret1, carol / letmein, bob / hunter22 (bare hash).
CREATE TABLE users (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100), email VARCHAR(100),
  username VARCHAR(50) NOT NULL UNIQUE, password VARCHAR(200) NOT NULL);
INSERT INTO users (name, email, username, password) VALUES
 ('Alice Smith', 'alice@example.com', 'alice', 'cf1bb16186ae142a364f0a05d9bee81692bb700328bc927c6a33cba2da5eac7f:a1b2c3d4'),
 ('Bob Jones', 'bob@example.com', 'bob', '20d2fe5e369db54ec7090639a9dc30ec4d608604936239d39e2de07fda09eb0b'),
 ('Carol White', 'carol@example.com', 'carol', '26b1e7f88a319ee1be01a46bef81939f1e9b27289de3e525a3bd7ae08510aaf8:9f00d5eed');

CREATE TABLE categories (Category VARCHAR(100) PRIMARY KEY);
INSERT INTO categories VALUES ('Bakers'), ('Electricians'), ('Florists'), ('Garden Centres'), ('Plumbers'), ('Wedding Planners');

CREATE TABLE listings (id INT AUTO_INCREMENT PRIMARY KEY, Category VARCHAR(100), CompanyName VARCHAR(100),
  Address1 VARCHAR(100), Address2 VARCHAR(100), Town VARCHAR(50), County VARCHAR(50), PostCode VARCHAR(10),
  Telephone VARCHAR(20), Mobile VARCHAR(20), URL VARCHAR(100), EMail VARCHAR(100), Disable INT DEFAULT 0 NOT NULL);
INSERT INTO listings (Category, CompanyName, Address1, Address2, Town, County, PostCode, Telephone, Mobile, URL, EMail, Disable) VALUES
 ('Plumbers', 'Ace Plumbing', '1 High Street', NULL, 'Leeds', 'West Yorkshire', 'LS1 1AA', '0113 100 0001', NULL, 'www.aceplumbing.example', 'info@aceplumbing.example', 0),
 ('Plumbers', 'Bolt Pipes', '2 Mill Lane', 'Unit 4', 'Leeds', 'West Yorkshire', 'LS2 2BB', '0113 100 0002', '07700 900002', 'www.boltpipes.example', 'hello@boltpipes.example', 0),
 ('Plumbers', 'City Drains', '3 Park Road', NULL, 'York', 'North Yorkshire', 'YO1 3CC', NULL, '07700 900003', NULL, NULL, 0),
 ('Plumbers', 'Dale Heating', '4 Dale View', NULL, 'Harrogate', 'North Yorkshire', 'HG1 4DD', '01423 100004', NULL, 'www.daleheating.example', NULL, 1),
 ('Plumbers', 'Eastside Plumbers', '5 East Road', NULL, 'Leeds', 'West Yorkshire', 'LS9 5EE', '0113 100 0005', NULL, NULL, 'jobs@eastside.example', 0),
 ('Plumbers', 'Flow Right', '6 River Walk', NULL, 'Wakefield', 'West Yorkshire', 'WF1 6FF', '01924 100006', NULL, NULL, NULL, 0),
 ('Plumbers', 'Gas and Water Ltd', '7 Station Road', NULL, 'Bradford', 'West Yorkshire', 'BD1 7GG', '01274 100007', NULL, NULL, NULL, 0),
 ('Plumbers', 'Hot Taps', '8 Church Street', NULL, 'York', 'North Yorkshire', 'YO2 8HH', '01904 100008', NULL, NULL, NULL, 0),
 ('Plumbers', 'Ilkley Plumbing', '9 Moor Lane', NULL, 'Ilkley', 'West Yorkshire', 'LS29 9II', '01943 100009', NULL, NULL, NULL, 0),
 ('Plumbers', 'Just Boilers', '10 Kings Road', NULL, 'Leeds', 'West Yorkshire', 'LS6 1JJ', '0113 100 0010', NULL, NULL, NULL, 0),
 ('Plumbers', 'Kirk Pipeworks', '11 Kirk Gate', NULL, 'Otley', 'West Yorkshire', 'LS21 1KK', '01943 100011', NULL, NULL, NULL, 0),
 ('Plumbers', 'Leak Busters', '12 Queens Road', NULL, 'Selby', 'North Yorkshire', 'YO8 2LL', '01757 100012', NULL, NULL, NULL, 0),
 ('Electricians', 'Bright Sparks', '20 Wire Street', NULL, 'Leeds', 'West Yorkshire', 'LS3 3MM', '0113 100 0020', NULL, NULL, NULL, 0),
 ('Bakers', 'Golden Crust', '30 Bread Lane', NULL, 'York', 'North Yorkshire', 'YO3 4NN', '01904 100030', NULL, NULL, NULL, 0),
 ('Florists', 'Petal Pushers', '40 Rose Row', NULL, 'Harrogate', 'North Yorkshire', 'HG2 5OO', '01423 100040', NULL, NULL, NULL, 0),
 ('Garden Centres', 'Green Fingers', '50 Leaf Road', NULL, 'Wakefield', 'West Yorkshire', 'WF2 6PP', '01924 100050', NULL, NULL, NULL, 0);

CREATE TABLE events (id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100), dates DATE, times VARCHAR(20), datdescription VARCHAR(500));
INSERT INTO events (title, dates, times, datdescription) VALUES
 ('Craft Fair', DATEADD('DAY', -3, CURRENT_DATE), '10:00', 'Last week''s stalls.'),
 ('Farmers Market', CURRENT_DATE, '09:00 - 13:00', 'Local produce in the square.'),
 ('Charity Fun Run', DATEADD('DAY', 7, CURRENT_DATE), NULL, '5k around the park.');
