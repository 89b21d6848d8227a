/*
 * Holds a project's id and name, as one entry of a Task's project list.
 */
package com.jt.enty;

import lombok.Data;

@Data
public class Project {
    private String projectId;
    private String projectName;
}
