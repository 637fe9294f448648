/*
 * Package-private marker for objects owned by a master, such as enum items.
 */
package com.renrirex.eqrd.vocabulary;

interface VocSlaveObject extends VocObject{

}
