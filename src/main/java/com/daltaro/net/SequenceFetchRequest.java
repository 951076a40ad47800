package com.daltaro.net;

/**
 * Request object for requesting a specific Sequence.
 * @deprecated The Sequence APIs are deprecated.
 */
@Deprecated
class SequenceFetchRequest extends SequenceGetRequest {

    private static final String URI = "/api/sequence/fetch/";

    public SequenceFetchRequest(String sequenceId) {
        // The id is appended as the last path segment without encoding.
        setRequestUri(URI + sequenceId);
    }
}
