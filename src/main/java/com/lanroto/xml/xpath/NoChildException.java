/*
 * Checked exception for a first- or last-child request on a childless node.
 */
package com.lanroto.xml.xpath;

public class NoChildException extends Exception {
}
