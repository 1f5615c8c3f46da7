-- The tables that the satellite and device records are read from.
CREATE TABLE IF NOT EXISTS satellite (
	sat_id INT PRIMARY KEY,
	mid INT NOT NULL,
	sat_code VARCHAR(64) NOT NULL,
	sat_name VARCHAR(128),
	status INT DEFAULT 0 NOT NULL
);
-- type 1 data, 2 message, 3 playback
CREATE TABLE IF NOT EXISTS sat_net (
	sat_id INT NOT NULL,
	type INT NOT NULL,
	ip VARCHAR(64),
	port INT
);
CREATE TABLE IF NOT EXISTS tm (
	tm_id INT PRIMARY KEY,
	sat_id INT NOT NULL,
	tm_code VARCHAR(64),
	tm_name VARCHAR(128),
	tm_num INT NOT NULL,
	data_type INT NOT NULL
);
CREATE TABLE IF NOT EXISTS device_info (
	pk_id INT PRIMARY KEY,
	mid INT NOT NULL,
	device_coding VARCHAR(64) NOT NULL,
	device_name VARCHAR(128),
	state INT DEFAULT 0 NOT NULL
);
-- type 1 data, 2 message
CREATE TABLE IF NOT EXISTS dev_net (
	dev_id INT NOT NULL,
	type INT NOT NULL,
	ip VARCHAR(64),
	port INT
);
CREATE TABLE IF NOT EXISTS dm (
	dm_id INT PRIMARY KEY,
	dev_id INT NOT NULL,
	dm_code VARCHAR(64),
	dm_name VARCHAR(128),
	dm_num INT NOT NULL,
	data_type INT NOT NULL
);
