package com.lanroto.xa.objectmodel.internationaltokens;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

import java.util.Enumeration;
import java.util.Locale;

/**
 * Reads all the tokens for a locale from the resource bundle named by the fileName property
 */
class InternationalTokensRead extends ESBuiltinFunctionObject {

    private final InternationalTokensPrototype prototype;
	/**
	* Construct a new InternationalTokensRead.
	* @param prototype The <CODE>InternationalTokensPrototype</CODE> that this function is a related to.
	* @param length The number of arguments that a call to this function requires.
	*/
	public InternationalTokensRead(InternationalTokensPrototype prototype, int length) {
		super(length);
        this.prototype = prototype;
	}


	/**
	* Put the contents of the named resource into the Id object.
	* @param objects <CODE>ESRunObject[]</CODE> containing the arguments to this function, these are
	*   an optional language and an optional country to read the tokens for.
	* @param ci <CODE>XoolContext</CODE> that the call resides in.
	* @return <CODE>ESRunObject</CODE> boolean indicating success or otherwise
	*/
	public ESRunObject call(ESRunObject[] objects, ContextInterface ci) {
		if (esThis == null || !(esThis instanceof com.lanroto.es.compiler.ESObjectValueInterface)) {
				return new ESObject(false, ci);
			} else {
				com.lanroto.es.compiler.ESObjectAccessInterface esThisObject = (com.lanroto.es.compiler.ESObjectValueInterface)esThis;

		boolean success = true;
		String language = null;
		String country = "";

		// Check to see if a language is provided
	    if( objects.length > 0 && objects[0] != null ){
		    language = prototype.toString(objects[0]);
        }

	    if( objects.length > 1 && objects[1] != null ){
		    country = prototype.toString(objects[1]);
        }

		Locale locale = null;
		if( language != null ){
			locale = new Locale(language, country);
		}
		else {
			locale = ((com.lanroto.xa.XAContextInterface)ci).getLocale();
		}

		// Language and country are stored before loading, so "format" uses this locale even when
		// the load fails. The delete drops any error left by an earlier read.
		esThisObject.put("language", new ESObject(locale.getLanguage(), ci));
		esThisObject.put("country", new ESObject(locale.getCountry(), ci));
        esThisObject.delete("error");

        String fileName = null;

        try {
			fileName = prototype.toString(esThisObject.get("fileName"));
        } catch (NoSuchFieldException nsf) {
            esThisObject.put("error", new ESObject("No file name", ci));
            return new ESObject(false, ci);
        }
		
		// A file name starting with "//" is refused as absolute; other names are resolved against
		// the script path.
		if( !fileName.startsWith("//") &&
		    !fileName.startsWith("//") 
		){

			try{
				// Every bundle key is copied onto this object and overwrites a property of the
				// same name, so tokens can clash with "fileName", "language" or "country".
				com.lanroto.resource.PropertyResourceBundleInterface bundle = com.lanroto.resource.XoolPropertyResourceBundle.GetBundle(com.lanroto.utils.path.UriPathResolver.ResolveUriPath(fileName,((com.lanroto.xa.XAContextInterface)ci).getScriptPath()), locale);
				Enumeration myenum = bundle.getKeys();
				while (myenum.hasMoreElements()) {
					String key = (String)myenum.nextElement();
					String value = bundle.getString(key);
					esThisObject.put(key, new ESObject(value, ci));
				}
			}
			catch( Exception e ){
	            // Any load failure is reported through the "error" property and a false result;
	            // keys already copied stay in place.
	            esThisObject.put("error", new ESObject(e.getMessage(), ci));
				success = false;
			}

		}
		else {
            esThisObject.put("error", new ESObject("Absolute paths not supported for InternationalTokens.", ci));
			success = false;
		}
		

        return new ESObject(success, ci);
	}
	}
}
