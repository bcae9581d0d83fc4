package com.lanroto.resource;

import com.lanroto.cgi.BasicFilter;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

import java.io.InputStreamReader;

/**
 * Reads a page as script, recording its lines in the line map.
 * @see BasicFilter
 */
public class MarkupFilter extends BasicFilter {

	public MarkupFilter(InputStreamReader in, LineMapInterface lineMap) {
		super(in, lineMap);
	}
}
