package com.lanroto.utils.path;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Resolves slash-separated paths against a base path and collapses ".." segments. A path starting
 * with "//" is an OS file spec and ignores the base path.
 */
public class UriPathResolver
{

    /**
     * Separator for directories
     */
    public static final String DIR_SEPARATOR = "/";

    /**
     * Root directory indicator for operating system,<br>
     * e.g //C /
     */
    public static final String OS_ROOT_INDICATOR = "//";

    /**
     * Separator for directories - char version
     */
    public static final char DIR_SEPARATOR_CHAR = '/';


    /**
     * AddPathTokens - adds a path, in tokenised form, to the given path
     */
    protected static void AddPathTokens(Vector tokens,
                                        String path)
    {
        // StringTokenizer drops empty tokens, so "a//b" gives the segments a and b. A "." segment
        // is kept as an ordinary name.
        StringTokenizer st = new StringTokenizer(path, DIR_SEPARATOR);

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals("..")) {
                // parent
                try {
                    // With no segment left to pop, Vector.remove(-1) throws
                    // ArrayIndexOutOfBoundsException, which is turned into a SecurityException. So
                    // "/a/../.." is rejected.
                    tokens.remove(tokens.size() - 1);
                } catch (ArrayIndexOutOfBoundsException aex) {
                    throw new SecurityException("Illegal access beyond root");
                }
            } else
                tokens.addElement(token);
        }
    }


    /**
     * GetParentPath - Returns the parent path for the given path
     */
    public static String GetParentPath(String path)
    {
        String parent = null;
        if (path != null) {
            // Examples: "/a/b" gives "/a", "/a" gives "/", and "abc" (no separator) gives null.
            int idx = path.lastIndexOf(DIR_SEPARATOR);
            if (idx != -1) {
                if (idx > 0) {
                    parent = path.substring(0, idx);
                } else {
                    parent = DIR_SEPARATOR;
                }
            }
        }

        return parent;
    }


    /**
     * ResolveUriPath - returns the given path resolved relative to the given basePath. Operating system
     * file specs are allowed.
     */
    public static String ResolveUriPath(String path,
                                        String basePath)
            throws SecurityException
    {
        return ResolveUriPath(path, basePath, false);
    }


    /**
     * ResolveUriPath - returns the given path resolved relative to the given basePath
     */
    public static String ResolveUriPath(String path,
                                        String basePath,
                                        boolean disallowOsFileSpecs)
            throws SecurityException
    {
        String resolvedPath = null;
        // The result is null when either argument is null.
        if ((path != null) && (basePath != null)) {
            String temp = path;

            boolean isOsFileSpec = false;
            boolean basePathRooted = false;
            boolean pathRooted = false;
            Vector tokenizedPath = new Vector();
            StringTokenizer st = null;

            // First determine if the path is an OS file specs. This is
            // indicated by an initial '//'
            if (path.startsWith(OS_ROOT_INDICATOR)) {
                if (disallowOsFileSpecs)
                    throw new SecurityException("Operating System file specs not permitted");
                isOsFileSpec = true;
                // "//C/x" leaves temp "C/x". "///x" leaves "/x", which marks the spec as rooted.
                temp = path.substring(OS_ROOT_INDICATOR.length());
                if (temp.startsWith(DIR_SEPARATOR))
                    pathRooted = true;
            } else {
                // Not an OS file spec
                if (basePath.startsWith(DIR_SEPARATOR))
                    basePathRooted = true;

                // A path starting with "/" replaces the base path entirely. Only relative paths
                // are appended to the base segments.
                if (!path.startsWith(DIR_SEPARATOR))
                    AddPathTokens(tokenizedPath, basePath);
            }

            // Now add the path
            AddPathTokens(tokenizedPath, temp);

            // Now build up the complete path
            StringBuffer newSb = new StringBuffer();

            // Check if we start with a dir separator
            boolean startsWithDir = false;
            // Example: path "../c" with base "/a/b" gives segments a and c, which are output as
            // "/a/c". Outside OS specs every segment gets a leading "/", so a relative base "a/b"
            // also yields "/a/c".
            if (isOsFileSpec) {
                startsWithDir = true;
                newSb.append(OS_ROOT_INDICATOR);
            }
            if (pathRooted) {
                startsWithDir = true;
                newSb.append(DIR_SEPARATOR);
            }

            // Now build up the path from the tokens
            for (int i = 0; i < tokenizedPath.size(); i++) {
                // The first segment gets no separator when a prefix has already been written:
                // "//C/x" comes back as "//C/x".
                if ((i == 0) && startsWithDir) {
                    newSb.append((String) tokenizedPath.elementAt(i));
                } else {
                    newSb.append(DIR_SEPARATOR_CHAR);
                    newSb.append((String) tokenizedPath.elementAt(i));
                }
            }

            resolvedPath = newSb.toString();
        }

        return resolvedPath;
    }

}
