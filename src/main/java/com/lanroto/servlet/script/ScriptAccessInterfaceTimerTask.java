package com.lanroto.servlet.script;

import java.util.TimerTask;

public class ScriptAccessInterfaceTimerTask extends TimerTask {
    /**
     * Volatile so the null written by cancel() is seen by the timer thread running run().
     */
    protected volatile ScriptAccessInterface scriptAccessIntf = null;

    public ScriptAccessInterfaceTimerTask(ScriptAccessInterface scaIntf) {
        setScriptAccessIntf(scaIntf);
    }

    /**
     * Cancel this <code>TimerTask</code> by setting the
     * <code>ScriptAccessInterface</code> reference to null before calling
     * the superimposed cancel() method.
     */
    public boolean cancel() {
        // Cleared before cancelling, so a run that reads the field afterwards does nothing.
        scriptAccessIntf = null;
        return super.cancel();
    }

    public ScriptAccessInterface getScriptAccessIntf() {
        return scriptAccessIntf;
    }

    /**
     * If we have a valid <code>ScriptAccessInterface</code> reference,
     * call the <code>interruptExecution</code> metod that touches any
     * <code>ResourceTerminationInterface</code> instances in the context being
     * accessed by the reference.
     */
    public void run() {
        // The field is read once, so a concurrent cancel() between the check and the call cannot
        // cause a null dereference.
        ScriptAccessInterface scaIntf = scriptAccessIntf;
        if (scaIntf != null)
            scaIntf.interruptExecution();
    }

    public void setScriptAccessIntf(ScriptAccessInterface scriptAccessIntf) {
        this.scriptAccessIntf = scriptAccessIntf;
    }
}

// end of ScriptAccessInterfaceTimerTask.java
