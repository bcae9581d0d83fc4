package com.lanroto.xa.objectmodel.project;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.xa.XAContextInterface;

/**
 * Implementation of the Project.reload function.
 *
 * Reloads the project vars and returns the project as xml.
 */
class ProjectReloadFunction extends ESBuiltinFunctionObject {

    private final ProjectObject project;

    /**
     * Constructs a ProjectReloadFunction.
     */
    public ProjectReloadFunction(ProjectObject project, int length) {
        super(length);
        this.project = project;
    }

    /**
     * Re-reads the vars for a project
     *
     * The argument is optional.
     *
     * @arg0 optional name of the project to be reloaded.  If not specified,
     *              this project is reloaded from its own path.
     * @return xml of the re-loaded config.
     */
    public ESRunObject call(ESRunObject[] arguments, ContextInterface context) {

        String path = null;

        // A null first argument counts as no argument.
        if(arguments.length > 0 && arguments[0] != null) {
            path = project.toString(arguments[0]);
        }

        if(path != null) {
            // The named project comes from the shared table and is created if absent.
            return new ESObject(ProjectObject.ReloadProject(path, (XAContextInterface)context), context);
        } else {
            // Reloads from this project's own path property; properties whose vars were removed
            // are kept.
            project.loadFromConfig();
            return new ESObject(project.xmlFromProjectObject(), context);
        }
    }
}
