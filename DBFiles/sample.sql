INSERT INTO Document (ID, DocumentTypeID, Path, RecordID) VALUES (1, 1, 'zakon.html', NULL);
INSERT INTO Document (ID, DocumentTypeID, Path, RecordID) VALUES (2, 2, 'uredba.html', NULL);
INSERT INTO Document (ID, DocumentTypeID, Path, RecordID) VALUES (3, 104000, 'odluka.html', 501);
