/*
 * Compiles an XSLT stylesheet, named by the first script argument and resolved against the script
 * path, into a reusable Templates held in theTemplate, and hands out transform objects built from
 * it. Failures neither in construction nor in newTransform throw to the script; each writes a
 * message to the "error" property instead. The nested resolver lets references made by the
 * stylesheet itself, such as xsl:include, load relative to the stylesheet's own location through
 * the context's resource loader. newTransform only yields a working transform after a successful
 * construction.
 */
package com.lanroto.xa.objectmodel.xmltemplate;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESObjectFunctions;
import com.lanroto.utils.path.UriPathResolver;
import com.lanroto.xa.XAContextInterface;
import com.lanroto.xml.utils.XMLTransformFactory;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class XMLTemplateObject extends ESObjectFunctions
{
	private final static String ERROR = "error";
	private final static String INSUFFICIENT_PARAMS = "Insufficient number of parameters.";
	private final static String UNABLE_TO_RESOLVE_FILE = "Unable to resolve parameter to file.";
	private final static String UNABLE_TO_OPEN_TEMPLATE = "Failed to get resource as stream";
	private final static String FAILED_TO_BUILD_XSL_SOURCE = "Failed to build template source";
	private final static String MISSING_TEMPLATE = "No template available";
	private final static String FAILED_TO_BUILD_TRANSFORMER = "Failed to build transformer from template: ";
	/**
	 * Stays null when construction failed at any step; newTransform checks it before building a
	 * transformer.
	 */
	protected Templates theTemplate = null;

	class XaURIResolver implements URIResolver
	{
		protected String basePath = null;
		protected XAContextInterface context = null;

		public XaURIResolver(String templateFile, XAContextInterface context)
		{
			// The base path is the parent of the template's resolved URL, so relative hrefs
			// resolve next to the stylesheet rather than next to the script.
			setBasePath(UriPathResolver.GetParentPath(templateFile));
			setContext(context);
		}

		public String getBasePath()
		{
			return basePath;
		}

		public XAContextInterface getContext()
		{
			return context;
		}

		/**
		 * Accepts only a non-null, non-"http:" href that resolves against basePath, and throws
		 * TransformerException in every other case; the base argument is not used.
		 */
		public Source resolve(String href, String base) throws TransformerException
		{
			if (basePath != null)
			{
				if (href != null)
				{
					if (!href.startsWith("http:"))
					{
						String url = UriPathResolver.ResolveUriPath(href, basePath);
						if (url != null)
						{
							try
							{
								return new StreamSource(context.getResourceAsInputStream(url));
							}
							catch(Exception ex)
							{
								// Any loading failure is rethrown with only its message kept.
								throw new TransformerException(ex.getMessage());
							}
						}
						else
						{
							throw new TransformerException("Unable to resovle href:"+href+" with basePath:"+basePath);
						}
					}
					else
					{
						throw new TransformerException("None local resolution not supported");
					}
				}
				else
				{
					throw new TransformerException("Failed to resolve href of null");
				}
			}
			else
			{
				throw new TransformerException("Failed to resolve, no base path");
			}
		}

		public void setBasePath(String basePath)
		{
			this.basePath = basePath;
		}

		public void setContext(XAContextInterface context)
		{
			this.context = context;
		}
	}

	/**
	* Creates XMLTemplateObject from a prototype object runobect
	* @param prototype - prototype ESRunObject
	* @param objects - array of objects
	* @param ci Context interface
	*/
	public XMLTemplateObject(ESRunObject prototype, ESRunObject[] objects, ContextInterface ci)
	{
		super(XMLTemplateConstructor.ClassName, prototype, ci);

		if (objects.length >= 1)
		{
			// Resolves the argument against the running script's path; a null result means the
			// argument could not be turned into a file location.
			String url = UriPathResolver.ResolveUriPath(toString(objects[0]), ((XAContextInterface)ci).getScriptPath());
			if (url != null)
			{
				InputStream is = null;
				try
				{
					is = ((XAContextInterface)ci).getResourceAsInputStream(url);
					if (is != null)
					{
						StreamSource source = new StreamSource(is);
						if (source != null)
						{
							TransformerFactory factory = XMLTransformFactory.GetTemplateFactory();
							// The resolver is set before newTemplates because stylesheet
							// references are resolved while compiling, relative to this template's
							// URL.
							factory.setURIResolver(new XaURIResolver(url, (XAContextInterface)ci));
							theTemplate = factory.newTemplates(source);
						}
						else
						{
							throw new Exception(FAILED_TO_BUILD_XSL_SOURCE);
						}
					}
					else
					{
						throw new Exception(UNABLE_TO_OPEN_TEMPLATE);
					}
				}
				catch(Exception ex)
				{
					// Any failure, including a stylesheet compile error, becomes the error message
					// and leaves theTemplate null.
					put(ERROR, ci.newStringPrimitive(ex.getMessage()));
				}
				finally
				{
					// The stream is closed whether or not compilation succeeded, and a failure to
					// close is ignored.
					if (is != null)
					{
						try
						{
							is.close();
						}
						catch(Exception ex2)
						{
						}
						is = null;
					}
				}
			}
			else
			{
				put(ERROR, ci.newStringPrimitive(UNABLE_TO_RESOLVE_FILE));
			}
		}
		else
		{
			put(ERROR, ci.newStringPrimitive(INSUFFICIENT_PARAMS));
		}
	}

	/**
	 * Each call builds a fresh Transformer from the compiled template, so separate transform
	 * objects do not share transformer state.
	 */
	public ESRunObject newTransform(ContextInterface ci)
	{
		ESObject result = null;
		if (theTemplate != null)
		{
			try
			{
				result = new XMLTransformObject(theTemplate.newTransformer(), ci);
			}
			catch(TransformerConfigurationException ex)
			{
				put(ERROR, ci.newStringPrimitive(FAILED_TO_BUILD_TRANSFORMER+ex.getMessage()));
			}
		}
		else
		{
			put(ERROR, ci.newStringPrimitive(MISSING_TEMPLATE));
		}

		// On failure an empty object is returned instead of null; the script must read the error
		// property to tell the cases apart.
		if (result == null)
		{
			result = new ESObject(ci);
		}

		return result;
	}

	/**
	* Constructs XMLTemplateObject scipt functions
	*/
	protected void scriptFunctions()
	{
		// Registered with length 0 because newTransform reads no arguments.
		putBuiltIn("newTransform", new NewTransformFunction(this, 0));
	}
}
