/*
 * Extends RunInterface with resolving a name against a given context.
 */
package com.lanroto.es.compiler;

interface IDInterface extends RunInterface {
	String getName(ContextInterface context);
}
