/*
 * Lombok generates the accessors and the toString text that the import test compares against.
 */
package com.jt.enty;

import lombok.Data;

@Data
public class Person {
    private String name;
    private String personId;
    private String watchId;
    private String sex;
    private String gradeId;
    private String gradeName;
}
