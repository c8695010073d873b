-- The POI database poi_fra: places around Paris. field2 is the longitude, field3 the latitude.
CREATE TABLE altro (_id integer primary key, name text, other text, type text, field2 real, field3 real);
CREATE TABLE borghi (_id integer primary key, name text, other text, type text, field2 real, field3 real);
CREATE TABLE monumenti (_id integer primary key, name text, other text, type text, field2 real, field3 real);
CREATE TABLE archeo (_id integer primary key, name text, other text, type text, field2 real, field3 real);
CREATE TABLE musei (_id integer primary key, name text, other text, type text, field2 real, field3 real);
INSERT INTO monumenti VALUES (1, 'Tour Eiffel', 'Champ de Mars', 'monumenti', 2.2945, 48.8584);
INSERT INTO monumenti VALUES (2, 'Arc de Triomphe', 'Place Charles de Gaulle', 'monumenti', 2.295, 48.8738);
INSERT INTO musei VALUES (3, 'Musee du Louvre', '+33 1 40 20 50 50', 'musei', 2.3376, 48.8606);
INSERT INTO musei VALUES (4, 'Musee d''Orsay', '+33 1 40 49 48 14', 'musei', 2.3266, 48.86);
INSERT INTO archeo VALUES (5, 'Arenes de Lutece', 'Rue Monge', 'archeo', 2.3526, 48.8453);
INSERT INTO borghi VALUES (6, 'Montmartre', 'Butte Montmartre', 'borghi', 2.3431, 48.8867);
INSERT INTO borghi VALUES (7, 'Versailles', 'Yvelines', 'borghi', 2.1204, 48.8049);
INSERT INTO altro VALUES (8, 'Jardin du Luxembourg', 'Rue de Medicis', 'altro', 2.3372, 48.8462);
