/*
 * Immutable pair of a knowledge ID and a name, both fixed at construction. Null values are stored
 * and returned unchanged.
 */
package com.fenmefen.android.entity;

public class VrKnowledgeItem {
    private final String knowledgeId;
    private final String name;

    public VrKnowledgeItem(String knowledgeId, String name) {
        this.knowledgeId = knowledgeId;
        this.name = name;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public String getName() {
        return name;
    }

}
