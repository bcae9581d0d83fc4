package com.dradera.cgi;

import java.util.Vector;

/**
  * The values of one CGI parameter, in the order they were given.
  */

public class CGIParam extends Vector {

/**
  * @return the first value, or null if there is none.
  */
public String getValue() {
	if (isEmpty())
		return null;
	return (String) firstElement();
}
}
