/*
 * Maps the integer location to three placements: 1 after baby creation, 2 after AI, 3 on upload;
 * other values match none.
 */
package com.seltanex.soltefen.repository.server.model;

public class VIPFreeTreeParameter {
    public boolean disappear;
    public int location;

    public boolean showOnUpload(){
        return 3 == location;
    }

    public boolean afterCreateBaby(){
        return 1 == location;
    }

    public boolean afterAI(){
        return 2 == location;
    }
}
