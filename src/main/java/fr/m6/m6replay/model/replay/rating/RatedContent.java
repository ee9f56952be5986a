package fr.m6.m6replay.model.replay.rating;

/**
 * Content that carries a content rating (parental control).
 */
public interface RatedContent<T extends ContentRating> {
    T getRating();
}
