-- One satellite and one device for the example start. MERGE keeps the rows single, since H2 runs
-- this script on every connection.
MERGE INTO satellite KEY(sat_id) VALUES (1, 100, 'SAT01', 'Example satellite', 0);
MERGE INTO sat_net KEY(sat_id, type) VALUES (1, 1, '225.0.0.2', 9603);
MERGE INTO sat_net KEY(sat_id, type) VALUES (1, 2, '225.0.0.3', 9604);
MERGE INTO sat_net KEY(sat_id, type) VALUES (1, 3, '225.0.0.4', 9606);
MERGE INTO tm KEY(tm_id) VALUES (1, 1, 'TM_VOLT', 'Bus voltage', 101, 1);
MERGE INTO tm KEY(tm_id) VALUES (2, 1, 'TM_TEMP', 'Battery temperature', 102, 2);
MERGE INTO tm KEY(tm_id) VALUES (3, 1, 'TM_MODE', 'Work mode', 103, 0);
MERGE INTO device_info KEY(pk_id) VALUES (1, 200, 'DEV01', 'Example device', 0);
MERGE INTO dev_net KEY(dev_id, type) VALUES (1, 1, '225.0.0.5', 9607);
MERGE INTO dev_net KEY(dev_id, type) VALUES (1, 2, '225.0.0.6', 9608);
MERGE INTO dm KEY(dm_id) VALUES (1, 1, 'DM_POWER', 'Power switch', 201, 0);
MERGE INTO dm KEY(dm_id) VALUES (2, 1, 'DM_GAIN', 'Gain', 202, 1);
