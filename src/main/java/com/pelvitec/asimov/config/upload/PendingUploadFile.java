/*
 * Holds a local file path, the URL it is posted to and a count of failed attempts. equals and
 * hashCode use only the two paths, so the failure count never affects duplicate checks. Changing a
 * path through a setter changes which entries count as equal.
 */
package com.pelvitec.asimov.config.upload;

public class PendingUploadFile {

	private String localFile;
	private String remoteFile;
	/**
	 * Raised by the uploader each time the local file is missing. The entry is no longer requeued
	 * once this reaches 3.
	 */
	private int failureCount;

	public PendingUploadFile(String localFilePath, String remoteUrl) {
		localFile = localFilePath;
		remoteFile = remoteUrl;
		failureCount = 0;
	}

	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String localFile) {
		this.localFile = localFile;
	}

	public String getRemoteFile() {
		return remoteFile;
	}

	public void setRemoteFile(String remoteFile) {
		this.remoteFile = remoteFile;
	}

	public void incrementFailures() {
		failureCount += 1;
	}

	public int getFailureCount() {
		return failureCount;
	}

	public String toString() {
		return "PendingUploadFile [localFile=" + localFile + ", remoteFile=" + remoteFile + "]";
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		// Standard 31-based hash over both paths, where a null path contributes 0.
		result = prime * result + ((localFile == null) ? 0 : localFile.hashCode());
		result = prime * result + ((remoteFile == null) ? 0 : remoteFile.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PendingUploadFile other = (PendingUploadFile) obj;
		if (localFile == null) {
			if (other.localFile != null)
				return false;
		} else if (!localFile.equals(other.localFile))
			return false;
		if (remoteFile == null) {
			if (other.remoteFile != null)
				return false;
		} else if (!remoteFile.equals(other.remoteFile))
			return false;
		return true;
	}

}
