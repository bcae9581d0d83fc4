package com.lanroto.cgi;

import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.io.File;
import java.io.InputStreamReader;

/**
 * Reads a page as script, like BasicFilter, recording its lines in the line map.
 */
public class BasicMappingFilter extends BasicFilter {

	public BasicMappingFilter(InputStreamReader in, File source, LineMapInterface lineMap) {
		super(in, lineMap);
	}
}
