/*
 * Lets an object be handed an AugmentedPropertyInterface after construction.
 */
package com.lanroto.es.compiler;

interface HasAugmentedFinderInterface {
	void setAugmentedFinder(AugmentedPropertyInterface augmentedFinder);
}
