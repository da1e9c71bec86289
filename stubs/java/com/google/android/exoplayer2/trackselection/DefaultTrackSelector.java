// Stand-in for ExoPlayer 2.9 (served 2.14/2.19 lack this API): trackselection.DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection;

/**
 * Tracks are never selected; the parameters and the adaptive factory are only stored, never
 * applied.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class Parameters {
        public static final Parameters DEFAULT = new Parameters();

        private Parameters() {
        }
    }

    public static final class ParametersBuilder {
        public ParametersBuilder() {
        }

        public Parameters build() {
            return Parameters.DEFAULT;
        }
    }

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector() {
        this((TrackSelection.Factory) null);
    }

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}
