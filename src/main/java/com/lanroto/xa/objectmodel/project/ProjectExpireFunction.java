package com.lanroto.xa.objectmodel.project;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

/**
 * Implementation of the Project.expire function.
 *
 * Expires the object passed in after the specified time.
 * Takes two arguments, the first object is the object, the second is the
 * expiry time of this particular object.
 */
class ProjectExpireFunction extends ESBuiltinFunctionObject {

    private final ProjectObject project;

    /**
     * Constructs a ProjectExpireFunction.
     */
    public ProjectExpireFunction(ProjectObject project, int length) {
        super(length);
        this.project = project;
    }

    /**
     * Establishes an expiry for the object passed in.  When the expiry
     * runs out the object is set to null.
     *
     * First argument is the object, second is optional.
     *
     * @arg0 the variable which should be set null after interval.
     * @arg1 optional int representing the timeout for the expiry of the object,
     *              multiplied by the project's expire multiplier (minutes by default)
     * @return true always
     */
    public ESRunObject call(ESRunObject[] arguments, ContextInterface context) {
      // expire() multiplies by expireMultiplier, so the millisecond default is divided first. For
      // example, 1800000 / 60000 = 30, which is later scheduled as 30 * 60000 ms.
      int time = project.defaultExpiry / project.expireMultiplier;	// the default is in milliseconds
      ESRunObject obj = null;

      // A null second argument keeps the default. Any given time is in units of the expire
      // multiplier.
      if(arguments.length > 1 && arguments[1] != null) {
          time = (int)project.toInteger(arguments[1]);
      }

      if(arguments.length > 0) {
          obj = arguments[0];
      }

      // A missing or null first argument schedules nothing but still returns true.
      if(obj == null) {
          return new ESObject(true, true, context);
      }

      // Calling again for the same object replaces its pending timer.
      project.expire(obj, time);

      return new ESObject(true, true, context);
    }
}
