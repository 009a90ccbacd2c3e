/*
 * Marks a version that can be ordered against any other version.
 */
package net.obdenex.anvilenhanced.lib;

interface ArtifactVersion extends Comparable<ArtifactVersion> {}
