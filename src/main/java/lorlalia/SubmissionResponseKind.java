/*
 * The outcomes a submission can have; their constant names are the strings SubmissionResponse
 * matches.
 */
package lorlalia;

public enum SubmissionResponseKind {
    ResubmissionRefused,
    ResubmissionAccepted,
    IncorrectPIN,
    SubmissionAccepted,
    FileNotTerminated,
    ErrorInFirstLine,
    UnableToDecrypt
}
