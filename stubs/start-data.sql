-- Data the start (stubs/java/stubs/Start.java) gives the stand-ins; tests bring their own.
-- Two clients of the vendor in its ERP, with their dealer: one new, one registered on another device
INSERT INTO CLIENTMASTER (CUSTOMERID, CLEINTMOBILENO, CLIENTNAME, AGENCYCODE, EMAILID, BRANCH, DIVISION)
    VALUES ('100235', '9845011122', 'Sunita Sharma', '0451277B31', 'sunita@mail.example', '12A', 'Pune-I'),
    ('100234', '9845067321', 'Ramesh Kumar', '0451234A12', 'ramesh@mail.example', '12A', 'Pune-I');
INSERT INTO REGUSERS VALUES ('100234', '007', 'K1A2B3', 'K4C5D6', 'OTHERDEVICE00001');
INSERT INTO KEYMASTER VALUES ('K1A2B3', 'K4C5D6', 'Y');
INSERT INTO device_change VALUES (1, '100001', 'K0X0Y0', 'K0Z0W0', 'OLDDEVICE0000001', 'first transfer', 1, 'SUCCESS');
INSERT INTO employeemaster VALUES ('Suresh Patil', '9822001100', 'Pune-I', '12A');
-- The vendor's current app version and no server notice
INSERT INTO APPVERSION VALUES ('009', '1.0.1');
-- Portal logins: agent AG1001 / pass1234, merchant MR2002 / pass5678, LIC portal AG1001 / lic12345
INSERT INTO PORTALLOGIN VALUES (0, 'AG1001', 'pass1234'), (1, 'MR2002', 'pass5678');
INSERT INTO LICLOGIN VALUES ('AG1001', 'lic12345');
-- A policy with its revival quotation and loan details
INSERT INTO POLICY VALUES ('123456789', 'Ramesh Kumar', 2500.00, '03/2025', 4, 120.00, 18.00, 45000.00, 52000.00, 30500.00);
