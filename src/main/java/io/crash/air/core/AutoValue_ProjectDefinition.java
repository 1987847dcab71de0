/*
 * Immutable description of a project: id, display name and package name are required, and the icon
 * URL may be null. The constructor enforces this split, so equals and hashCode call the required
 * fields directly and apply null checks only to the icon URL.
 */
package io.crash.air.core;

import javax.annotation.Nullable;

final class AutoValue_ProjectDefinition extends ProjectDefinition {

  private final String getProjectId;
  private final String getProjectName;
  private final String getPackageName;
  private final String getIconUrl;

  /**
   * The checks run in parameter order, so when several values are null the exception names the
   * first one, for example "Null getProjectId". No field is stored for an object that fails,
   * because the constructor throws before it returns.
   */
  AutoValue_ProjectDefinition(
      String getProjectId,
      String getProjectName,
      String getPackageName,
      String getIconUrl) {
    if (getProjectId == null) {
      throw new NullPointerException("Null getProjectId");
    }
    this.getProjectId = getProjectId;
    if (getProjectName == null) {
      throw new NullPointerException("Null getProjectName");
    }
    this.getProjectName = getProjectName;
    if (getPackageName == null) {
      throw new NullPointerException("Null getPackageName");
    }
    this.getPackageName = getPackageName;
    this.getIconUrl = getIconUrl;
  }

  @Override
  public String getProjectId() {
    return getProjectId;
  }

  @Override
  public String getProjectName() {
    return getProjectName;
  }

  @Override
  public String getPackageName() {
    return getPackageName;
  }

  @Nullable
  @Override
  public String getIconUrl() {
    return getIconUrl;
  }

  @Override
  public String toString() {
    return "ProjectDefinition{"
         + "getProjectId=" + getProjectId + ", "
         + "getProjectName=" + getProjectName + ", "
         + "getPackageName=" + getPackageName + ", "
         + "getIconUrl=" + getIconUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProjectDefinition) {
      ProjectDefinition that = (ProjectDefinition) o;
      // The required fields are dereferenced without null checks because the constructor has
      // already rejected null for them. Only getIconUrl needs the both-null case.
      return (this.getProjectId.equals(that.getProjectId()))
           && (this.getProjectName.equals(that.getProjectName()))
           && (this.getPackageName.equals(that.getPackageName()))
           && ((this.getIconUrl == null) ? (that.getIconUrl() == null) : this.getIconUrl.equals(that.getIconUrl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= getProjectId.hashCode();
    h *= 1000003;
    h ^= getProjectName.hashCode();
    h *= 1000003;
    h ^= getPackageName.hashCode();
    h *= 1000003;
    // A missing icon adds 0, so two projects that differ only by having no icon against an icon
    // whose hash is 0 would hash the same but still differ in equals.
    h ^= (getIconUrl == null) ? 0 : getIconUrl.hashCode();
    return h;
  }

}
