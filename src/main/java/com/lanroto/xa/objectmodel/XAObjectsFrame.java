/*
 * Presents the XA built-ins as a name-lookup frame that can be chained to a previous frame.
 * Lookups go to the inherited properties, while put, remove, clear and setName do nothing, so the
 * contents stay as the constructor built them and the name stays fixed.
 */
package com.lanroto.xa.objectmodel;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.FrameInterface;

import java.util.Enumeration;

public class XAObjectsFrame extends XAObjects implements FrameInterface {
  private final static String NAME = "XA Objects";
  FrameInterface previous = null;

  public XAObjectsFrame( ContextInterface ctx ) {
    super( ctx );
  }

  public void clear() {
  }

  public boolean contains( String key ) {
    // A key counts as present exactly when get succeeds; a missing key shows up as
    // NoSuchFieldException.
    try {
      get( key );
    }
    catch( NoSuchFieldException nsfe ) {
      return false;
    }

    return true;
  }

  public ESRunObject get( String key ) throws NoSuchFieldException {
    return super.get( key );
  }

  public String getName() {
    return NAME;
  }

  public FrameInterface getPrevious() {
    return previous;
  }

  public Enumeration keys() {
    return super.fields();
  }

  public void put( String key, ESRunObject obj ) {
  }
  
  public Object remove( Object key ) {
    return null;
  }
  
  public void setName( String name ) {
  }

  /**
   * Only the link to the previous frame can change after construction.
   */
  public void setPrevious( FrameInterface previous ) {
    this.previous = previous;
  }
  
}
