package com.lanroto.xa.objectmodel.project;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * Implementation of the Project.unlock function
 */
class ProjectUnlockFunction extends ESBuiltinFunctionObject {

    private final ProjectObject project;

    /**
     * Constructs an ProjectUnlockFunction
     */
    public ProjectUnlockFunction(ProjectObject project, int length) {
        super(length);
        this.project = project;
    }

    /**
     * Unlocks the object if the thread which called unlock previously called lock.
     *
     * No arguments. Returns true if the object had been unlocked.
     */
    public synchronized ESRunObject call(ESRunObject[] arguments, ContextInterface context) {
      // Only the thread recorded by lock() can unlock. Any other thread gets false and the lock
      // stays held.
      if(Thread.currentThread() == project.lockingThread) {
          project.unlock();
          // Unlike the Locking functions, the result here says whether the call unlocked.
          return new ESObject(true, context);
      } else {
          return new ESObject(false, context);
      }
    }
}
