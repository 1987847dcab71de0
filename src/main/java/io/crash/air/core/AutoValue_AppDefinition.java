/*
 * Immutable value holder for an app definition: a project definition, a build instance, optional
 * release notes and a list of previous releases. The constructor rejects null for every field
 * except the release notes, so equals and hashCode need a null check only on that field. equals
 * accepts any AppDefinition, not just this class, and compares through its getters.
 */
package io.crash.air.core;

import com.google.common.collect.ImmutableList;

final class AutoValue_AppDefinition extends AppDefinition {

  private final ProjectDefinition getProjectDefinition;
  private final BuildInstance getBuildInstance;
  private final ReleaseNotes getReleaseNotes;
  private final ImmutableList<AppDefinition> getPreviousReleases;

  AutoValue_AppDefinition(
      ProjectDefinition getProjectDefinition,
      BuildInstance getBuildInstance,
      ReleaseNotes getReleaseNotes,
      ImmutableList<AppDefinition> getPreviousReleases) {
    if (getProjectDefinition == null) {
      throw new NullPointerException("Null getProjectDefinition");
    }
    this.getProjectDefinition = getProjectDefinition;
    if (getBuildInstance == null) {
      throw new NullPointerException("Null getBuildInstance");
    }
    this.getBuildInstance = getBuildInstance;
    // The release notes are the only optional field and may be stored as null.
    this.getReleaseNotes = getReleaseNotes;
    if (getPreviousReleases == null) {
      throw new NullPointerException("Null getPreviousReleases");
    }
    this.getPreviousReleases = getPreviousReleases;
  }

  @Override
  public ProjectDefinition getProjectDefinition() {
    return getProjectDefinition;
  }

  @Override
  public BuildInstance getBuildInstance() {
    return getBuildInstance;
  }

  @Override
  public ReleaseNotes getReleaseNotes() {
    return getReleaseNotes;
  }

  @Override
  public ImmutableList<AppDefinition> getPreviousReleases() {
    return getPreviousReleases;
  }

  @Override
  public String toString() {
    return "AppDefinition{"
        + "getProjectDefinition=" + getProjectDefinition + ", "
        + "getBuildInstance=" + getBuildInstance + ", "
        + "getReleaseNotes=" + getReleaseNotes + ", "
        + "getPreviousReleases=" + getPreviousReleases
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppDefinition) {
      AppDefinition that = (AppDefinition) o;
      // Previous releases are compared as lists, so the same releases in a different order are not
      // equal.
      return (this.getProjectDefinition.equals(that.getProjectDefinition()))
           && (this.getBuildInstance.equals(that.getBuildInstance()))
           && ((this.getReleaseNotes == null) ? (that.getReleaseNotes() == null) : this.getReleaseNotes.equals(that.getReleaseNotes()))
           && (this.getPreviousReleases.equals(that.getPreviousReleases()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash. Null release
    // notes contribute 0, which matches equals treating two nulls as equal.
    h *= 1000003;
    h ^= this.getProjectDefinition.hashCode();
    h *= 1000003;
    h ^= this.getBuildInstance.hashCode();
    h *= 1000003;
    h ^= (getReleaseNotes == null) ? 0 : this.getReleaseNotes.hashCode();
    h *= 1000003;
    h ^= this.getPreviousReleases.hashCode();
    return h;
  }

}
