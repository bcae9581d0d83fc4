package com.lanroto.es;

import java.util.Hashtable;

/**
 * The property table of a script object: names to ESProperty slots.
 */
public class ESHashtable extends Hashtable {
}
