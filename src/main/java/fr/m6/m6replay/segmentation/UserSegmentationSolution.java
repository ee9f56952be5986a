/*
 * Source of user segment names read by UserSegmentationManagerImpl.getSegments.
 */
package fr.m6.m6replay.segmentation;

import java.util.List;

public interface UserSegmentationSolution {
    List<String> getSegments();
}
