/*
 * Package-private owner that holds slave objects and finds them by label.
 */
package com.renrirex.eqrd.vocabulary;

interface VocMasterObject extends VocObject {

	void addSlaveObject(VocSlaveObject slaveObject);
	VocSlaveObject getSlaveObject(String label);
}
