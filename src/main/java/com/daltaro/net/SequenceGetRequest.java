package com.daltaro.net;

import com.android.volley.ParseError;
import com.daltaro.model.Sequence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract GET request used for Requesting Sequences.
 * @deprecated The Sequence APIs are deprecated.
 */
@Deprecated
abstract class SequenceGetRequest extends ApiRequest<List<Sequence>> {

    public SequenceGetRequest() {
        super(Sequence.class, true, false, 0);
    }

    @Override
    protected List<Sequence> processData(String rawData) throws ParseError {
        // The parsed list is iterated without a null check, so the parent must return a list.
        List<Sequence> sequences = super.processData(rawData);

        // Sequences with neither a category nor a content type are filtered out.
        List<Sequence> decoratedSequences = new ArrayList<>();
        for (Sequence sequence : sequences) {
            // A sequence is kept when at least one of the two fields is set, and the original
            // order is preserved.
            if (sequence.getCategory() != null || sequence.getStreamContentType() != null) {
                decoratedSequences.add(sequence);
            }
        }

        return decoratedSequences;
    }

    @Override
    protected final Map<String, String> getParams() {
        // This is final, so subclasses cannot add parameters to these GET requests.
        return null;
    }
}
