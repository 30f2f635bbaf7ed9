/*
 * Wraps a submission result kind and can be built from the kind's name sent as text; successful
 * reports true only for the two accepted kinds.
 */
package lorlalia;

import java.util.HashMap;
import java.util.Map;

public class SubmissionResponse {
    
    
    public SubmissionResponse(SubmissionResponseKind kind) {
        this.kind = kind;
    }
    
    /**
     * Looks the name up in kindFromString, so "SubmissionAccepted" gives SubmissionAccepted; an
     * unknown name leaves kind null.
     */
    public SubmissionResponse(String kind) {
        this(kindFromString.get(kind));
    }
    
    public boolean successful() {
	boolean ok = false;
	
        switch(kind) {
            case SubmissionAccepted:
            case ResubmissionAccepted:
                ok = true;
        }
	
	return ok;
    }
    
    @Override
    public String toString() {
        return kind.toString();
    }
    
    // Getters
    
    public SubmissionResponseKind getKind() {
        return kind;
    }
    
    // Fields
    
    SubmissionResponseKind kind;
    
    /**
     * Filled once when the class loads and keyed by each kind's toString, which for this enum is
     * the constant name, so toString and the String constructor round-trip.
     */
    static Map<String, SubmissionResponseKind> kindFromString =
        new HashMap<String, SubmissionResponseKind>();
    
    static {
        for (SubmissionResponseKind kind : SubmissionResponseKind.values()) {
            kindFromString.put(kind.toString(), kind);
        }
    }
}
