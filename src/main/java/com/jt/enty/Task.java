/*
 * Groups a task's id and name with its projects and the persons assigned to it.
 */
package com.jt.enty;

import java.util.List;

import lombok.Data;

@Data
public class Task {
    private String taskId;
    private String taskName;
    private List<Project> projects;
    private List<Person> persons;
}
