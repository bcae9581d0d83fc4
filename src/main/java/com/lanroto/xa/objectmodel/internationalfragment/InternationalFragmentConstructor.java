package com.lanroto.xa.objectmodel.internationalfragment;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;
import com.lanroto.xa.objectmodel.fragment.FragmentConstructor;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.FragmentLoaderStrategyInterface;

import java.io.InputStream;
import java.util.Locale;

/**
 * A Fragment constructor subclass that is URI and locale aware.
 */
public class InternationalFragmentConstructor extends FragmentConstructor {
	
    public final static String ClassName = "InternationalFragment";
	/**
	* Create a new InternationalFragment
	* @param ci XoolContext
	*/
	public InternationalFragmentConstructor(ContextInterface ci) {
		super(ci);
	}

    /**
    * Check that a fragment exists at this location. Basically try and open
	* and if it doesn't work then it probably isn't there.
    */
    private boolean checkPath(String filename, ContextInterface ci) {
		
		InputStream in = null;

		try {
			in = ((XAContextInterface)ci).getResourceAsInputStream(filename);
			return (in != null);
		}

		catch (Exception e) {
			return false;
		}

		finally {
			// Close the connection
			if (in != null)
				try {
					in.close();
				}
				catch (Exception ce) {
					// ignore a close issue...		
				}
		}
        
    }
    
	public FragmentDescriptor getFD(String fragname, ContextInterface ci) {
		try {
			// The name finder below gets the unresolved fragname, while only the locale-specific
			// file lookup uses the resolved path.
			String path = UriPathResolver.ResolveUriPath(fragname, ((XAContextInterface) ci).getScriptPath());
			FragmentDescriptor fd =
				((XAContextInterface) ci).getFragmentFactory().getFragmentDescriptor(getSourceFile(path, ci), new InternationalNameFinder(fragname, ci));

			// The descriptor is registered with the context as a resource user before it is
			// returned.
			ci.addResourceUser(fd);

			return fd;
		} catch (SecurityException s) {
			throw ci.newRuntimeException(s.toString());
		} catch (Exception e) {
			throw ci.newRuntimeException(e.toString());
		}
	}

    /**
    * Get the right fragment filename based on the users local settings.
    */
    private String getSourceFile(String path, ContextInterface ci) {
        String sourcefile = path;
        
        /**
        * dir contains a path to the directory the file resides in
        * fstart is the starting index of the filename part of the param
        * slash contains the last index of a slash
        */
        
        String dir = "";
        int fstart = 0;
        // fstart is set to the slash itself, not past it, so name keeps its leading '/' and dir +
        // name rebuilds the path. With "frags/menu.xml": dir "frags", name "/menu", suffix ".xml".
        int slash = path.lastIndexOf('/');
        
        if( slash == -1 ) {
            fstart = 0;
        }
        else {
            dir   = path.substring( 0, slash );
            fstart = slash;
        }
        
        /**
        * Extract the name and suffix from the provided filename.
        */
        
        int point = path.lastIndexOf('.');
        String suffix = "";
        String name = "";
        
        // A dot that sits before the last slash belongs to a directory name, so it is not taken as
        // the suffix.
        if( point != -1 && point >= fstart ) {
            suffix = path.substring( point );
            name   = path.substring( fstart, point );
        } else {
            name   = path.substring( fstart );
        }

	  	Locale locale = ((XAContextInterface) ci).getLocale();

       	if (locale == null)
	       	locale = Locale.getDefault();
    
        // Candidates run from most to least specific. With locale en_US and no variant,
        // "frags/menu.xml" gives "/menu_en_US_.xml", "/menu_en_US.xml" and "/menu_en.xml".
        String variantFileName = new StringBuffer().append(name)
                                  		.append("_")
                                  		.append(locale.getLanguage())
                                  		.append("_")
                                  		.append(locale.getCountry())
                                  		.append("_")
                                  		.append(locale.getVariant())
                                  		.append(suffix).toString();

        String countryFileName = new StringBuffer().append(name)
                                  		.append("_")
                                  		.append(locale.getLanguage())
                                  		.append("_")
                                  		.append(locale.getCountry())
                                  		.append(suffix).toString();
        
        String languageFileName = new StringBuffer().append(name)
                                  		.append("_")
                                  		.append(locale.getLanguage())
                                  		.append(suffix).toString();

        if (this.checkPath(new StringBuffer().append(dir).append(variantFileName).toString(), ci)) {
            /*
            * There is already a fragment for this locale and variant, so use it
            */
            sourcefile = new StringBuffer().append(dir).append(variantFileName).toString();
        }
        else if (this.checkPath(new StringBuffer().append(dir).append(countryFileName).toString(), ci)) {
            /*
            * Default to any fragment that handles the locale
            */
            sourcefile = new StringBuffer().append(dir).append(countryFileName).toString();
        }
        else if (this.checkPath(new StringBuffer().append(dir).append(languageFileName).toString(), ci)) {
            /*
            * Default to any fragment that handles the language
            */
            sourcefile = new StringBuffer().append(dir).append(languageFileName).toString();
        }
        
        // If no localized candidate opens, the resolved path is returned unchanged.
        return sourcefile;
    }

	/**
	 * Gives the constructor name for a fragment: the base file name with folders, extension and
	 * the current locale's suffix stripped.
	 */
	class InternationalNameFinder implements FragmentLoaderStrategyInterface {

		private ContextInterface context;
		private String fragName;

		public InternationalNameFinder(String fragName, ContextInterface context) {
			this.fragName = fragName;
			this.context = context;
		}

		/**
		 * The fragment constructor id only contains the file name and doesn't contain the extensions
		 */
		public String getFragmentConstructorName() {
			String fragName = this.fragName;
			// Remove path
			int iSep;
			if ((iSep = this.fragName.lastIndexOf('/')) > -1) {
				fragName = this.fragName.substring(iSep + 1);
			}

			// Remove extension
			if ((iSep = fragName.lastIndexOf('.')) > -1) {
				fragName = fragName.substring(0, iSep);
			}

			// Remove language/country/variant
			Locale locale = ((XAContextInterface) context).getLocale();
			if (locale == null)
				locale = Locale.getDefault();

			// Suffixes are tried language first, then country, then variant, with a
			// case-insensitive match. "frags/menu_en.xml" under en_US gives "menu". A name shorter
			// than a suffix is returned as is, and no later check runs.
			String language = new StringBuffer().append("_").append(locale.getLanguage()).toString();
			if (fragName.length() < language.length()) {
				return fragName;
			} else if (fragName.substring(fragName.length() - language.length()).equalsIgnoreCase(language)) {
				return fragName.substring(0, fragName.length() - language.length());
			}

			String country =
				new StringBuffer().append("_").append(locale.getLanguage()).append("_").append(locale.getCountry()).toString();
			if (fragName.length() < country.length()) {
				return fragName;
			} else if (fragName.substring(fragName.length() - country.length()).equalsIgnoreCase(country)) {
				return fragName.substring(0, fragName.length() - country.length());
			}

			String variant =
				new StringBuffer()
					.append("_")
					.append(locale.getLanguage())
					.append("_")
					.append(locale.getCountry())
					.append("_")
					.append(locale.getVariant())
					.toString();
			if (fragName.length() < variant.length()) {
				return fragName;
			} else if (fragName.substring(fragName.length() - variant.length()).equalsIgnoreCase(variant)) {
				return fragName.substring(0, fragName.length() - variant.length());
			}

			return fragName;
		}

	}

}
