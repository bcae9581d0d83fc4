package com.lanroto.xa.objectmodel.project;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * Implementation of the Project.lock function
 */
class ProjectLockFunction extends ESBuiltinFunctionObject {

    private final ProjectObject project;

    /**
     * Constructs an ProjectLockFunction
     */
    public ProjectLockFunction(ProjectObject project, int length) {
        super(length);
        this.project = project;
    }

    /**
     * Locks the object.
     *
     * No arguments. Returns true if the object could be successfully locked.
     */
    public synchronized ESRunObject call(ESRunObject[] arguments, ContextInterface context) {
      // A thread that already holds the lock skips lock(), which would otherwise wait on its own
      // flag forever. Repeated locks are not counted, so one unlock releases them all.
      if(Thread.currentThread() != project.lockingThread) {
          project.lock();
      }
      // Always true. When the project is held by another thread, the call blocks inside lock()
      // instead.
      return new ESObject(true, true, context);
    }
}
