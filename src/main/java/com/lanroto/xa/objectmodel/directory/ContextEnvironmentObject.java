/*
 * Turns the fields a script has set on this object into a Hashtable of naming environment
 * properties, built fresh on each getProperties call. A field with one of the short names below is
 * stored under the matching javax.naming.Context key, and any other field keeps its own name. No
 * state is held apart from the script fields. DirectoryObject passes the resulting table to the
 * InitialContext constructor.
 */
package com.lanroto.xa.objectmodel.directory;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;

/**
 *ContextEnvironmentObject provides acccess to a naming services context.
 * An instance contains the details of the contexts environment.
 */
public class ContextEnvironmentObject extends ESObjectFunctions {

   /* the names of the fields used to set up the state of ContextEnvironmentObject */
   protected final static String INITIAL_CONTEXT_FACTORY="initial";
   /**
    * Each short script name maps to one Context constant in getProperties; for example, a field
    * "providerUrl" becomes the Context.PROVIDER_URL entry.
    */
   protected final static String OBJECT_FACTORIES="objectFactories";
   protected final static String STATE_FACTORIES="stateFactories";
   protected final static String URL_PKG_PREFIXES="urlPkgs";
   protected final static String PROVIDER_URL="providerUrl";
   protected final static String DNS_URL="dnsUrl";
   protected final static String AUTHORITATIVE="authoritative";
   protected final static String BATCHSIZE="batchsize";
   protected final static String REFERRAL="referral";
   protected final static String SECURITY_PROTOCOL="secProtocol";
   protected final static String SECURITY_AUTHENTICATION="secAuthentication";
   protected final static String SECURITY_PRINCIPAL="secPrincipal";
   protected final static String SECURITY_CREDENTIALS="secCredentials";
   protected final static String LANGUAGE="language";
   protected final static String APPLET="applet";

   /**
    * Constructor
    *
    * @param prototype ESRunObject
    * @param esRo the parameters passed to the constructor
    * @param ci ContextInterface
    *
    */
   public ContextEnvironmentObject(ESRunObject prototype, ESRunObject[] esRo, ContextInterface ci) {
      // The constructor arguments are ignored, so the environment comes only from fields set after
      // construction.
      super("ContextEnvironment",prototype,ci);
      /* no state required */
   }

   /**
    * Method to construct the ContextEnvironment from the properties that are currently held
    * by the object.
    *
    */
   public Hashtable getProperties() {
      // A Hashtable is used because the InitialContext constructor takes a Hashtable as its
      // environment.
      Hashtable ht = new Hashtable();
      // With no fields the loop is skipped and an empty table is returned.
      if ( hasFields() ) {
         for (Enumeration e = fields(); e.hasMoreElements(); ) {
            try {
               String name  = (String)e.nextElement();
               // Every value is stored as its string form, including values such as batchsize.
               String value = ((ESObject)get(name)).stringValue();
               if (name.equals(INITIAL_CONTEXT_FACTORY)) {
                  ht.put(Context.INITIAL_CONTEXT_FACTORY,value);
               } else if (name.equals(OBJECT_FACTORIES)) {
                  ht.put(Context.OBJECT_FACTORIES,value);
               } else if (name.equals(STATE_FACTORIES)) {
                  ht.put(Context.STATE_FACTORIES,value);
               } else if (name.equals(URL_PKG_PREFIXES)) {
                  ht.put(Context.URL_PKG_PREFIXES,value);
               } else if (name.equals(PROVIDER_URL)) {
                  ht.put(Context.PROVIDER_URL,value);
               } else if (name.equals(DNS_URL)) {
                  ht.put(Context.DNS_URL,value);
               } else if (name.equals(AUTHORITATIVE)) {
                  ht.put(Context.AUTHORITATIVE,value);
               } else if (name.equals(BATCHSIZE)) {
                  ht.put(Context.BATCHSIZE,value);
               } else if (name.equals(REFERRAL)) {
                  ht.put(Context.REFERRAL,value);
               } else if (name.equals(SECURITY_PROTOCOL)) {
                  ht.put(Context.SECURITY_PROTOCOL,value);
               } else if (name.equals(SECURITY_AUTHENTICATION)) {
                  ht.put(Context.SECURITY_AUTHENTICATION,value);
               } else if (name.equals(SECURITY_PRINCIPAL)) {
                  ht.put(Context.SECURITY_PRINCIPAL,value);
               } else if (name.equals(SECURITY_CREDENTIALS)) {
                  ht.put(Context.SECURITY_CREDENTIALS,value);
               } else if (name.equals(LANGUAGE)) {
                  ht.put(Context.LANGUAGE,value);
               } else if (name.equals(APPLET)) {
                  ht.put(Context.APPLET,value);
               } else {
                  // An unrecognised name is copied unchanged, so a field named with a full Context
                  // key reaches the table as is.
                  ht.put(name,value);
               }
            } catch ( NoSuchFieldException nsfexp ) {
               //Should not happen
            }
         }
      }
      return ht;
   }
}
