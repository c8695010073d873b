-- The POI database poi_ita: places around Rome. field2 is the longitude, field3 the latitude.
CREATE TABLE altro (_id integer primary key, name text, other text, type text, field2 real, field3 real);
CREATE TABLE borghi (_id integer primary key, name text, other text, type text, field2 real, field3 real);
CREATE TABLE monumenti (_id integer primary key, name text, other text, type text, field2 real, field3 real);
CREATE TABLE archeo (_id integer primary key, name text, other text, type text, field2 real, field3 real);
CREATE TABLE musei (_id integer primary key, name text, other text, type text, field2 real, field3 real);
INSERT INTO monumenti VALUES (1, 'Colosseo', 'Piazza del Colosseo', 'monumenti', 12.4922, 41.8902);
INSERT INTO monumenti VALUES (2, 'Pantheon', 'Piazza della Rotonda', 'monumenti', 12.4769, 41.8986);
INSERT INTO monumenti VALUES (3, 'Fontana di Trevi', 'Piazza di Trevi', 'monumenti', 12.4833, 41.9009);
INSERT INTO musei VALUES (4, 'Musei Vaticani', '0039 06 69884676', 'musei', 12.4536, 41.9065);
INSERT INTO musei VALUES (5, 'Museo Nazionale Romano', '0039 06 480201', 'musei', 12.4989, 41.9013);
INSERT INTO archeo VALUES (6, 'Foro Romano', 'Via della Salara Vecchia', 'archeo', 12.4853, 41.8925);
INSERT INTO archeo VALUES (7, 'Terme di Caracalla', 'Viale delle Terme di Caracalla', 'archeo', 12.4924, 41.879);
INSERT INTO archeo VALUES (8, 'Ostia Antica', 'Viale dei Romagnoli', 'archeo', 12.2919, 41.7556);
INSERT INTO borghi VALUES (9, 'Frascati', 'Castelli Romani', 'borghi', 12.68, 41.8086);
INSERT INTO borghi VALUES (10, 'Tivoli', 'Valle dell''Aniene', 'borghi', 12.7986, 41.9633);
INSERT INTO altro VALUES (11, 'Villa Borghese', 'Piazzale Napoleone I', 'altro', 12.4852, 41.9128);
INSERT INTO altro VALUES (12, 'Gianicolo', 'Passeggiata del Gianicolo', 'altro', 12.4611, 41.8919);
INSERT INTO altro VALUES (13, 'Villa Barberini', 'Castel Gandolfo', 'altro', 12.6508, 41.7466);
