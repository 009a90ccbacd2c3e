/*
 * Wraps Maven's ComparableVersion so that version strings compare by Maven's ordering rules, not
 * as plain text. Equality means comparing equal, so for example 1.0 and 1.0.0 are equal.
 */
package net.obdenex.anvilenhanced.lib;

import org.apache.maven.artifact.versioning.ComparableVersion;
import org.jetbrains.annotations.NotNull;

class DefaultArtifactVersion implements ArtifactVersion {
    private ComparableVersion comparable;

    public DefaultArtifactVersion(String version) {
        parseVersion(version);
    }

    @Override
    public int hashCode() {
        return 11 + comparable.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof ArtifactVersion) && compareTo((ArtifactVersion) other) == 0;
    }

    @Override
    public int compareTo(@NotNull ArtifactVersion otherVersion) {
        if(otherVersion instanceof DefaultArtifactVersion) return comparable.compareTo(((DefaultArtifactVersion) otherVersion).comparable);
        else {
            // A version of another ArtifactVersion type is re-parsed from its toString, and the
            // recursive call then takes the first branch.
            return compareTo(new DefaultArtifactVersion(otherVersion.toString()));
        }
    }

    /**
     * Final because the constructor calls it.
     */
    public final void parseVersion(String version) {
        comparable = new ComparableVersion(version);
    }

    @Override
    public String toString() {
        return comparable.toString();
    }
}
