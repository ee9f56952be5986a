/*
 * Holds one replaceable UserSegmentationSolution in a shared singleton and answers segment queries
 * through it. It falls back to an empty list while none is set.
 */
package fr.m6.m6replay.segmentation;

import java.util.Collections;
import java.util.List;

public class UserSegmentationManagerImpl implements UserSegmentationManager {
    /**
     * Singleton pattern. Allows to get instance of the UserSegmentationManager.
     *
     * @return instance of UserSegmentationManager
     */
    public static UserSegmentationManager getInstance() {
        return UserSegmentationManagerImpl.SingletonHolder.sInstance;
    }

    private UserSegmentationSolution mUserSegmentationSolution;

    @Override
    public void setUserSegmentationSolution(UserSegmentationSolution userSegmentationSolution) {
        mUserSegmentationSolution = userSegmentationSolution;
    }

    @Override
    public List<String> getSegments() {
        // With no solution set, this returns the immutable empty list, so callers must not add to
        // it. With a solution set, that solution's list is returned directly.
        return mUserSegmentationSolution != null ? mUserSegmentationSolution.getSegments() : Collections.<String>emptyList();
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static UserSegmentationManager sInstance = new UserSegmentationManagerImpl();
    }
}
