package fr.allano.tv.bachat.model;

/**
 * Base class for
 * all request object types .
 */
public class RequestType
{
    /**
     * Payment code type of the request.
     */
    protected CodeType codeType;

    /**
     * Identifier for the current request.
     */
    protected String requestId;

}
