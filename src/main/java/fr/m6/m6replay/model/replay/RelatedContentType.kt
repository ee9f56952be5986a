package fr.m6.m6replay.model.replay

/**
 * Kinds RelatedContent assigns from which of its excerpt and program are present.
 */
enum class RelatedContentType {
    TYPE_RELATED_TO_PUBLISHED_VI,
    TYPE_RELATED_TO_PROGRAM,
    TYPE_RELATED_TO_NOTHING
}
