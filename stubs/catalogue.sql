-- Stand-in content server: the sample catalogue that serve.sh builds into klm.sqlite and klm.gz.
-- ZCONFIGASSETURL1 is the host every image and video address starts with.
CREATE TABLE ZCATEGORY (ZCID INTEGER PRIMARY KEY, ZPARENTID INTEGER, ZNAME TEXT, ZSEQUENCENUM INTEGER);
CREATE TABLE ZVIDEODESCRIPTION (Z_PK INTEGER PRIMARY KEY, ZCID INTEGER, ZTITLE TEXT, ZCAST TEXT, ZDIRECTOR TEXT,
  ZGENRE TEXT, ZDURATION TEXT, ZIMAGE TEXT, ZVIDEO TEXT, ZWARNING INTEGER, ZINFO TEXT, ZLANGUAGE TEXT);
CREATE TABLE ZAUDIODESCRIPTION (Z_PK INTEGER PRIMARY KEY, ZCID INTEGER, ZTITLE TEXT, ZARTIST TEXT, ZINFO TEXT, ZIMAGE TEXT);
CREATE TABLE ZWHATSNEWENTITY (Z_PK INTEGER PRIMARY KEY, ZTITLE TEXT, ZMESSAGE TEXT, ZIMAGE TEXT, ZVIDEO TEXT,
  ZSPLASHIMAGE TEXT, ZCONFIGASSETURL1 TEXT, ZCONFIGASSETURL2 TEXT, ZCONFIGMONTHNAME TEXT,
  ZCONFIGKIDSIMAGE0 TEXT, ZCONFIGKIDSIMAGE1 TEXT, ZCONFIGKIDSIMAGE2 TEXT);

INSERT INTO ZWHATSNEWENTITY VALUES (1, 'Welcome on board', 'New this month: two premieres and a travel series.',
  'whatsnew.png', 'video/welcome.mp4', 'splash.png', 'http://localhost:8642/', 'http://localhost:8642/assets/',
  'December 2026', 'kids0.png', 'kids1.png', 'kids2.png');

-- Roots: 101 movies, 102 TV, 103 music, 3 kids (its rows are 200, 201 and 202).
INSERT INTO ZCATEGORY VALUES (110, 101, 'Drama', 1), (111, 101, 'Comedy', 2),
  (120, 102, 'Documentaries', 1), (128, 102, 'Travel', 2), (129, 128, 'Europe', 1), (130, 128, 'Asia', 2),
  (401, 103, 'Pop Albums', 1), (301, 103, 'Audio Programmes', 2), (410, 103, 'Classical', 3),
  (411, 410, 'Symphonies', 1), (412, 410, 'Concertos', 2),
  (200, 3, 'Kids Movies', 1), (201, 3, 'Kids TV', 2), (202, 3, 'Kids CDs', 3),
  (210, 201, 'Cartoons', 1), (211, 201, 'Puppets', 2);

INSERT INTO ZVIDEODESCRIPTION VALUES
  (1, 110, 'The Long Harbour', 'Ann Weller, Tom Brandt', 'Maria Costa', 'Drama', '118 min', 'poster.png', 'video/harbour.mp4', 3, 'A family keeps a lighthouse through one winter.', 'French'),
  (2, 110, 'Quiet Fields', 'Lena Ortiz', 'Paul Nagy', 'Drama', '102 min', 'poster.png', 'video/fields.mp4', 0, 'Two farmers share one dry summer.', ''),
  (3, 111, 'Lost Luggage', 'Ben Hale', 'Sara Lind', 'Comedy', '95 min', 'poster.png', 'video/luggage.mp4', 0, 'A suitcase sees more of the world than its owner.', ''),
  (4, 111, 'Window Seat', 'Ivy Marsh', 'Omar Said', 'Comedy', '88 min', 'poster.png', 'video/window.mp4', 1, 'Strangers argue over the view.', ''),
  (10, 120, 'Deep Oceans', 'Series 1', 'Episode 1', '', '', 'tv.png', '', 0, 'Life below two thousand metres.', ''),
  (11, 120, 'High Mountains', 'Series 1', 'Episode 2', '', '', 'tv.png', '', 0, 'Glaciers and the people who live by them.', ''),
  (12, 129, 'Lisbon by Tram', 'Series 2', 'Episode 1', '', '', 'tv.png', '', 0, 'A day on line 28.', ''),
  (13, 129, 'Oslo Fjords', 'Series 2', 'Episode 2', '', '', 'tv.png', '', 0, 'Islands a ferry ride away.', ''),
  (14, 130, 'Kyoto Gardens', 'Series 3', 'Episode 1', '', '', 'tv.png', '', 0, 'Moss, stone and water.', ''),
  (15, 130, 'Hanoi Streets', 'Series 3', 'Episode 2', '', '', 'tv.png', '', 0, 'Coffee and scooters.', ''),
  (20, 200, 'The Brave Kite', 'Mia Stone', 'Leo Park', 'Animation', '75 min', 'poster.png', 'video/kite.mp4', 0, 'A kite that will not come down.', ''),
  (21, 200, 'Robot Picnic', 'Noah Gray', 'Ella Fox', 'Animation', '80 min', 'poster.png', 'video/robot.mp4', 0, 'Robots learn to share sandwiches.', ''),
  (22, 210, 'Dotty the Duck', 'Series 1', 'Episode 1', '', '', 'tv.png', '', 0, 'Dotty finds a pond.', ''),
  (23, 210, 'Dotty Goes Sailing', 'Series 1', 'Episode 2', '', '', 'tv.png', '', 0, 'Dotty builds a raft.', ''),
  (24, 211, 'Sock Theatre', 'Series 1', 'Episode 1', '', '', 'tv.png', '', 0, 'Puppets put on a play.', ''),
  (25, 211, 'Sock Circus', 'Series 1', 'Episode 2', '', '', 'tv.png', '', 0, 'Puppets juggle.', '');

INSERT INTO ZAUDIODESCRIPTION VALUES
  (1, 401, 'Summer Lights', 'The Harbours', 'Eleven pop songs.', 'album.png'),
  (2, 401, 'Night Train', 'Ada Blue', 'A late-night record.', 'album.png'),
  (3, 301, 'Flight Stories', 'Captain Reyes', 'Pilots tell of their strangest landings.', 'album.png'),
  (4, 301, 'Learn to Relax', 'Dr. Vos', 'Breathing exercises for long flights.', 'album.png'),
  (5, 411, 'Symphony No. 5', 'City Orchestra', 'Recorded live.', 'album.png'),
  (6, 411, 'Symphony No. 9', 'City Orchestra', 'With choir.', 'album.png'),
  (7, 412, 'Violin Concerto', 'Nina Roth', 'A studio recording.', 'album.png'),
  (8, 412, 'Piano Concerto', 'Karl Ek', 'A studio recording.', 'album.png'),
  (9, 202, 'Sing Along', 'Zed Band', 'Songs for little travellers.', 'album.png'),
  (10, 202, 'Animal Songs', 'Bea Tune', 'Moo, quack and roar.', 'album.png');
