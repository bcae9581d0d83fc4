/*
 * Supplies a root directory path, kept only when the given path names an existing, writable
 * directory, and stored in canonical form.
 */
package com.lanroto.servlet.script;

import com.lanroto.xa.RootPathProviderInterface;

import java.io.File;
import java.io.IOException;

public class RootPathProviderImpl implements RootPathProviderInterface {
    protected String rootPath;

    public RootPathProviderImpl() {
    }

    public RootPathProviderImpl(String rootPath) {
        setRootPath(rootPath);
    }

    public String getRootPath() {
        return rootPath;
    }

    protected void setRootPath(String rootPath) {
        if (rootPath != null) {
            File f = new File(rootPath);

            // Any failed check leaves rootPath null, so getRootPath returns null for an unusable
            // path.
            if (f.exists() && f.isDirectory() && f.canWrite()) {
                try {
                    this.rootPath = f.getCanonicalPath();
                } catch (IOException ie) {
                    // If canonicalisation fails, the path is dropped rather than kept in raw form.
                    this.rootPath = null;
                }
            }
        }
    }
}

// end of RootPathProviderImpl.java
