-- Tables of the platform stand-in, run at every start (H2).
CREATE SCHEMA IF NOT EXISTS EQ;

-- Business log written by Logger.log and read back through teqRdDLog (Tel10).
CREATE TABLE IF NOT EXISTS EQ.T_EL10 (
  FTIME VARCHAR(14) NOT NULL,
  FUSER VARCHAR(64),
  FIP   VARCHAR(64),
  FMSG  VARCHAR(4000)
);

-- Saved dynamic queries (marks) read by EDFA83.query.
CREATE TABLE IF NOT EXISTS EQ.T_ED_FA83 (
  MARK_ID      VARCHAR(32) NOT NULL PRIMARY KEY,
  QUERY_STRING VARCHAR(4000),
  ORDER_STRING VARCHAR(1000)
);
