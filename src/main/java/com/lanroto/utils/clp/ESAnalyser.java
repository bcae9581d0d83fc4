package com.lanroto.utils.clp;

import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.Node;
import com.lanroto.es.compiler.SimpleNode;
import com.lanroto.resource.LoadException;
import com.lanroto.resource.LoaderInterfaceImpl;
import com.lanroto.resource.NoneMappingLineMapImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses one script file, runs the built-in tests over its tree and keeps any matches as an xml
 * string.
 */
public class ESAnalyser extends LoaderInterfaceImpl
{
    private File sourceFile;
    /**
     * Keyed by the class of a test's root node. Each value maps that root ClassNode to the tests
     * sharing it. ClassNode does not override equals, so each test's root is its own key.
     */
    private Hashtable watchers = new Hashtable();
    private String result;
    /**
     * Static and filled once, so every analyser runs the same tests.
     */
    private static Vector internalTests = new Vector(); 
    
    // Final tags for the xml to be generated
    protected final static String ANALYSER = "<script_analyser>";
    protected final static String ANALYSER_CLOSE = "</script_analyser>";
    protected final static String BLANK_SPACE = " ";
    protected final static String RUNTIME_ERROR = "<runtime_error>";
    protected final static String RUNTIME_ERROR_CLOSE = "</runtime_error>";
    protected final static String FILE = "<file>";
    protected final static String FILE_CLOSE = "</file>";
    protected final static String LINE = "<line>";
    protected final static String LINE_CLOSE = "</line>";
    protected final static String MESSAGE = "<message>";
    protected final static String MESSAGE_CLOSE = "</message>";
    protected final static String LOAD_EXCEPTION = "<load_exception>";
    protected final static String LOAD_EXCEPTION_CLOSE = "</load_exception>";
    protected final static String RESULT = "<results>";
    protected final static String RESULT_CLOSE = "</results>";
    protected final static String TYPE = "<type>";
    protected final static String TYPE_CLOSE = "</type>";
    
    // extension that doesn't need preprocessing
    protected final static String SCRIPT_ONLY_EXTENSION = ".js";
    
    // default encoding
    public final static String ENCODING = "UTF-8";

    // the built-in tests run on every analysis
    static
    {
        internalTests.add(new OperatorEquals());
        internalTests.add(new JavaObjectConstructor());
        internalTests.add(new ForVarIn());
    }

    public ESAnalyser(File sourceFile, String encoding)
    {
        super(encoding);
        this.sourceFile = sourceFile;
    }

    public ESAnalyser(File sourceFile)
    {
        this(sourceFile, ENCODING);
    }

    /**
     * Registers a test under the class of the root of its node sequence.
     * @param n root of the node sequence of the test
     * @param sti the test
     */
    private void addWatcher(Node n, ScriptTestInterface sti)
    {
        
        // Any other value, including a null root left by a failed class lookup, is skipped, so
        // that test never runs.
        if (n instanceof ClassNode)
        {
            // then we're at the root of the tree
            ClassNode root = (ClassNode)n;
            Object rootWatchers = watchers.get(root.getInstanceType());
            Hashtable rootTable;
            Vector testVector = null;
            
            if (rootWatchers != null)
            {
                // if we get here then it's not the first test with this root
                rootTable = (Hashtable)rootWatchers;
                Object testVectors = rootTable.get(root);
                if (testVectors != null)
                {
                    // if we get here it's not the first with this root&path
                    testVector = (Vector)testVectors;
                    testVector.addElement(sti);
                }
                else
                {
                    // first test with this root&path
                    testVector = new Vector();
                    testVector.addElement(sti);
                }
                rootTable.put(root, testVector);
                watchers.put(root.getInstanceType(), rootTable);
            }
            else
            {
                // if we get here then this is the first with this root
                rootTable = new Hashtable();
                testVector = new Vector();
                testVector.addElement(sti);
                rootTable.put(root, testVector);
                watchers.put(root.getInstanceType(), rootTable);
            }
        }        
    }
    
    /**
     * Analyses the source file and stores the xml result.
     * @return true if no test matched, false if one did or the analysis failed
     */
    public boolean analyse() throws FileNotFoundException
    {
        boolean result = false;
        InputStream is = null;
        StringBuffer xmlOutput;
        
        try
        {
            // Scripts ending in .js skip preprocessing. The stream is assigned inside the call so
            // it is set before loading starts.
            ASTProgram p = (ASTProgram)this.loadSource(this.needsPreProcessing(this.sourceFile), (is = new FileInputStream(this.sourceFile)), new NoneMappingLineMapImpl("analyser"));
            // Rebuilt on every call so repeated analyse calls do not register the tests twice.
            this.initialiseWatchers();
            xmlOutput = new StringBuffer();
            xmlOutput.append(RESULT);
            result = this.scanProgram(p, xmlOutput);
            xmlOutput.append(RESULT_CLOSE);
            this.result = xmlOutput.toString();
        }
        catch (RuntimeException e)
        {
            // Treat this as a special form of error
            // and collect the file statistics
            xmlOutput = new StringBuffer();
            xmlOutput.append(RESULT);
            xmlOutput.append(ANALYSER);
            xmlOutput.append(RUNTIME_ERROR);
            xmlOutput.append(FILE);
            // The full path goes here, while match entries carry only the file name.
            xmlOutput.append(this.sourceFile);
            xmlOutput.append(FILE_CLOSE);
            xmlOutput.append(MESSAGE);
            xmlOutput.append(e);
            xmlOutput.append(MESSAGE_CLOSE);
            xmlOutput.append(RUNTIME_ERROR_CLOSE);
            xmlOutput.append(ANALYSER_CLOSE);
            xmlOutput.append(RESULT_CLOSE);
            this.result = xmlOutput.toString();
            is = null;
            return false;
        }
        catch (LoadException le)
        {
            xmlOutput = new StringBuffer();
            xmlOutput.append(RESULT);
            xmlOutput.append(ANALYSER);
            xmlOutput.append(LOAD_EXCEPTION);
            xmlOutput.append(FILE);
            xmlOutput.append(this.sourceFile);
            xmlOutput.append(FILE_CLOSE);
            xmlOutput.append(MESSAGE);
            xmlOutput.append(le);
            xmlOutput.append(MESSAGE_CLOSE);
            xmlOutput.append(LOAD_EXCEPTION_CLOSE);
            xmlOutput.append(ANALYSER_CLOSE);
            xmlOutput.append(RESULT_CLOSE);
            this.result = xmlOutput.toString();
            is = null;
            return false;
        }
        finally
        {
            is = null;
        }
        
        // scanProgram reports true when a test matched, so this returns true only for a file with
        // no findings.
        return !result;
    }

    /**
     * @param class1 class to check
     * @param class2 class to look for
     * @return true if class1 is class2 or one of its subclasses
     */
    private boolean compareClasses(Class class1, Class class2)
    {
        boolean result = false;
        Class superClass;
        
        // top level comparison
        if (class2 == class1)
            result = true;
        else
        {
            // Walks up the superclass chain until Object, whose superclass is null. Interfaces are
            // not considered.
            superClass = class1.getSuperclass();
            if (superClass != null)
                result = compareClasses(superClass, class2);
        }
        return result;
    }
    /**
     * @param cn expected structure
     * @param sn node of the parsed program
     * @return true if the node matches the expected structure
     */
    private boolean compareStructure(ClassNode cn, SimpleNode sn)
    {
        boolean result = false;
        int i;
        
        // first compare the current level
        if (this.compareClasses(sn.getClass(),  cn.getInstanceType()))
        {
            // Pattern children are paired with parsed children by index. Parsed children beyond
            // the pattern's count are ignored.
            for (i = 0 ; i < cn.jjtGetNumChildren(); i++)
            {
                result = this.compareStructure((ClassNode)cn.jjtGetChild(i), (SimpleNode)sn.jjtGetChild(i));
                    if (!result)
                        break;
            }
            // check for a Node without child node, if this is the case it should be treated as match.
            if (cn.jjtGetNumChildren() == 0)
                result = true;
        }
        return result;
    }

    /**
     * Get the xml resultant from the analysis
     * @return String in xml format
     */
    public String getResult()
    {
        return result;
    }
    
    public File getSourceFile()
    {
        return sourceFile;
    }

    private void initialiseWatchers()
    {
        ScriptTestInterface sti;
        Enumeration internalTestsList = internalTests.elements();
        watchers.clear();
        
        while (internalTestsList.hasMoreElements())
        {
            sti = (ScriptTestInterface)internalTestsList.nextElement();
            this.addWatcher(sti.getNodeSequence(), sti);
        }
    }

    /**
     * @param args the file to analyse
     */
    public static void main(String[] args)
    {
        ESAnalyser analyser;
        // Runs only with exactly one argument; otherwise nothing is printed.
        if (args.length == 1)
        {
            try
            {
                analyser = new ESAnalyser(new File(args[0]));
                analyser.analyse();
                System.out.println("result: " + analyser.getResult());
            }
            catch (FileNotFoundException fnfe)
            {
                // Disregard, as we're only testing
            }
        }
        
    }
    /**
     * If the extension is .js then no preprocessing is required to be performed
     * 
     * @param sourceFile
     * @return
     */
    protected boolean needsPreProcessing(File sourceFile)
    {
        String sourceName = sourceFile.getName();
        boolean needsPreProcessing = true;
        
        if (sourceName != null)
            needsPreProcessing = !sourceName.endsWith(SCRIPT_ONLY_EXTENSION);
        
        return needsPreProcessing;
    }

    /**
     * Runs the matching tests on the node and its children, writing hits to output.
     * @param sn node to scan
     * @param output buffer for the xml
     * @return true if any test matched
     */
    public boolean scanProgram(SimpleNode sn, StringBuffer output)
    {
        int i;
        boolean result = false;
        boolean childResult;
        ClassNode root;
        Class testClass = sn.getClass();
        // Lookup uses the exact runtime class. A subclass of a root class is not found here, even
        // though compareStructure would accept it.
        Object rootTest = watchers.get(testClass);
        Hashtable rootTestTable;
        Vector rootPathTests;
        ScriptTestInterface sti;
        Enumeration rootKeys;
        Enumeration rootPathTestElements;
        int lineNumber;
        
        if (rootTest != null)
        {
            rootTestTable = (Hashtable)rootTest;
            rootKeys = rootTestTable.keys();
            
            // Hashtable key order is unspecified, so the output order of several roots on one node
            // is not fixed.
            while (rootKeys.hasMoreElements())
            {
                root = (ClassNode)rootKeys.nextElement();
                if (this.compareStructure(root, sn))
                {
                    rootPathTests = (Vector)rootTestTable.get(root);
                    rootPathTestElements = rootPathTests.elements();
                    while (rootPathTestElements.hasMoreElements())
                    {
                        sti = (ScriptTestInterface)rootPathTestElements.nextElement();
                        // The structural match only preselects. The test's own check decides
                        // whether an entry is written.
                        if (sti.sequenceMatched(sn))
                        {
							// One element is appended per matching test per node, so a node can
							// produce several.
							lineNumber = sn.getLineNumber();
							
							
							output.append(ANALYSER);
							output.append(FILE);
							output.append(this.sourceFile.getName());
							output.append(FILE_CLOSE);
							output.append(TYPE);
							output.append(sti.getTypeText());
							output.append(TYPE_CLOSE);
							output.append(MESSAGE);
							output.append(sti.getMessageText());
							output.append(MESSAGE_CLOSE);
							output.append(LINE);
							output.append(lineNumber);
							output.append(LINE_CLOSE);
							output.append(ANALYSER_CLOSE);
							                           
							result = true;
                        }
                    }
                }
            }
        }
        
        // Children are scanned whether or not this node matched, so nested hits are all reported.
        for (i = 0 ; i < sn.jjtGetNumChildren(); i++)
        {
            childResult = this.scanProgram((SimpleNode)sn.jjtGetChild(i), output);
            if (result || childResult)
                result = true;
        }
        
        return result;
    }

    /**
     * @param file
     */
    public void setSourceFile(File file)
    {
        sourceFile = file;
    }

}
