-- Kuchenbasar: tables, views and the first rows.
-- The rows with ID 0 in einrichtungen, sorten, gaeste and kuchen are the "nothing chosen" entries
-- that the forms show for new rows; IDENTITY(0,1) gives them ID 0.

CREATE TABLE einrichtungen (
	ID INT IDENTITY(0,1) PRIMARY KEY,
	einrichtung VARCHAR(50) NOT NULL
);

CREATE TABLE sorten (
	ID INT IDENTITY(0,1) PRIMARY KEY,
	backwarensorte VARCHAR(50) NOT NULL
);

CREATE TABLE gaeste (
	ID INT IDENTITY(0,1) PRIMARY KEY,
	gastname VARCHAR(50) NOT NULL,
	vorname VARCHAR(50),
	kurzgast VARCHAR(30) NOT NULL,
	einrichtung INT NOT NULL REFERENCES einrichtungen(ID),
	telefon VARCHAR(30),
	letzterzugriff DATETIME
);

CREATE TABLE kuchen (
	ID INT IDENTITY(0,1) PRIMARY KEY,
	kurzkuchen VARCHAR(30) NOT NULL,
	anbieter VARCHAR(50),
	beschreibung VARCHAR(200),
	abgabedatum DATE,
	anzahl INT NOT NULL,
	preis DECIMAL(10,2) NOT NULL,
	sorte INT NOT NULL REFERENCES sorten(ID),
	diabetikergeeignet BIT NOT NULL
);

CREATE TABLE bestellungen (
	ID INT IDENTITY(1,1) PRIMARY KEY,
	gast INT NOT NULL REFERENCES gaeste(ID),
	kuchen INT NOT NULL REFERENCES kuchen(ID),
	bestelldatum DATE NOT NULL,
	menge INT NOT NULL,
	gesamtpreis DECIMAL(10,2) NOT NULL,
	bezahlt BIT NOT NULL,
	abgeholt BIT NOT NULL,
	letzterzugriff DATETIME
);

CREATE TABLE benutzer (
	ID INT IDENTITY(1,1) PRIMARY KEY,
	benutzer VARCHAR(30) NOT NULL UNIQUE,
	passwort VARCHAR(30) NOT NULL,
	erlaubnis INT NOT NULL
);

CREATE VIEW gaesteview AS
	SELECT g.ID, g.gastname, g.vorname, g.kurzgast, e.einrichtung, g.telefon, g.letzterzugriff
	FROM gaeste g JOIN einrichtungen e ON g.einrichtung = e.ID;

CREATE VIEW kuchenview AS
	SELECT k.ID, k.kurzkuchen, k.anbieter, k.beschreibung, k.abgabedatum, k.anzahl, k.preis,
		s.backwarensorte AS sorte, k.diabetikergeeignet
	FROM kuchen k JOIN sorten s ON k.sorte = s.ID;

CREATE VIEW bestellungenview AS
	SELECT b.ID, b.gast, g.kurzgast, b.kuchen, k.kurzkuchen, b.bestelldatum, b.menge,
		b.gesamtpreis, b.bezahlt, b.abgeholt, b.letzterzugriff
	FROM bestellungen b JOIN gaeste g ON b.gast = g.ID JOIN kuchen k ON b.kuchen = k.ID;

INSERT INTO einrichtungen (einrichtung) VALUES ('-');
INSERT INTO einrichtungen (einrichtung) VALUES ('Kindergarten');
INSERT INTO einrichtungen (einrichtung) VALUES ('Grundschule');
INSERT INTO einrichtungen (einrichtung) VALUES ('Seniorenheim');
INSERT INTO einrichtungen (einrichtung) VALUES ('Sportverein');

INSERT INTO sorten (backwarensorte) VALUES ('-');
INSERT INTO sorten (backwarensorte) VALUES ('Obstkuchen');
INSERT INTO sorten (backwarensorte) VALUES ('Torte');
INSERT INTO sorten (backwarensorte) VALUES ('Blechkuchen');
INSERT INTO sorten (backwarensorte) VALUES ('Rührkuchen');
INSERT INTO sorten (backwarensorte) VALUES ('Kleingebäck');

INSERT INTO gaeste (gastname, vorname, kurzgast, einrichtung) VALUES ('-', '', '-', 0);

INSERT INTO kuchen (kurzkuchen, anbieter, beschreibung, anzahl, preis, sorte, diabetikergeeignet)
	VALUES ('-', '', '', 0, 0, 0, 0);

INSERT INTO benutzer (benutzer, passwort, erlaubnis) VALUES ('admin', 'admin', 1);
INSERT INTO benutzer (benutzer, passwort, erlaubnis) VALUES ('benutzer', 'benutzer', 0);
