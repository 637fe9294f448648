package com.renrirex.eqrd.proxy.common;

/**
 * Empty package-private class that declares no fields, constructors or methods.
 */
class DataMapper$1 {}
