/*
 * Gives access to user segments supplied by a pluggable UserSegmentationSolution.
 */
package fr.m6.m6replay.segmentation;

import java.util.List;

public interface UserSegmentationManager {
    void setUserSegmentationSolution(UserSegmentationSolution userSegmentationSolution);

    List<String> getSegments();
}
