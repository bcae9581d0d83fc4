package com.lanroto.xa.objectmodel.fragment;

/**
 * Implemented by strategies that create Fragments; names their per-fragment constructor.
 */
public interface FragmentLoaderStrategyInterface {

    /**
     * Returns the object-function to call for every new Fragment created by 
     * the strategy
     */
    public String getFragmentConstructorName();
}
