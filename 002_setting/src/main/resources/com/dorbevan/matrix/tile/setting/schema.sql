CREATE TABLE IF NOT EXISTS Setting (
    settingId   BIGINT AUTO_INCREMENT PRIMARY KEY,
    code        VARCHAR(100) NOT NULL,
    name        VARCHAR(200) NOT NULL,
    value       VARCHAR(2000),
    type        VARCHAR(10),
    parentId    BIGINT NOT NULL DEFAULT 0,
    autoLoad    BOOLEAN,
    status      VARCHAR(10),
    orderNo     INT,
    description VARCHAR(500),
    gmtCreate   TIMESTAMP,
    gmtModify   TIMESTAMP
);
